/*
 * Forwards message groups and individual messages to a MessageDao built from the Context. A group
 * is identified by a key string, which getMessageList and deleteMessageByGroup take in order to
 * work on that group's messages. Every method catches Exception and prints the stack trace. Writes
 * return true only when the DAO call returned, and reads return null on failure.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.MessageDao;
import com.velvotia.wqgj.vo.MessageGroupVO;
import com.velvotia.wqgj.vo.MessageVO;

import java.util.List;

public class MessageService {
	private MessageDao messageDao;
	
	public MessageService(Context ctx){
		this.messageDao = new MessageDao(ctx);
	}
	
	/**
	 * 获取消息列表
	 * @return
	 */
	public List<MessageGroupVO> getMessageGroupList() {
		try {
			return messageDao.getMessageGroupList();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取详细消息内容
	 * @param key - 消息标识
	 * @return 消息列表
	 */
	public List<MessageVO> getMessageList(String key) {
		try {
			// The key selects which group's messages are returned; null means the query failed.
			return messageDao.getMessageList(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据消息标识删除详细信息
	 * @param key - 消息标识
	 * @return
	 */
	public boolean deleteMessageByGroup(String key) {
		try {
			messageDao.deleteMessageByGroup(key);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存详细信息
	 * @param vo - 消息体
	 * @return
	 */
	public boolean saveMessage(MessageVO vo) {
		try {
			messageDao.saveMessage(vo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存消息标识
	 * @param vo - 标识体
	 * @return
	 */
	public boolean saveFromMessageGroup(MessageGroupVO vo) {
		// Groups are saved through two separate methods, this one and saveToMessageGroup, each
		// forwarding to its own DAO method.
		try {
			messageDao.saveFromMessageGroup(vo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存消息标识
	 * @param vo - 标识体
	 * @return
	 */
	public boolean saveToMessageGroup(MessageGroupVO vo) {
		try {
			messageDao.saveToMessageGroup(vo);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * usersKey goes to the DAO unchanged; false means the update threw.
	 */
	public boolean updateMessageGroup(String usersKey) {
		try {
			messageDao.updateMessageGroup(usersKey);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 更新未读消息
	 * @param id
	 * @return
	 */
	public boolean updateMessageNoRead(Long id) {
		// Takes a Long id rather than a group key string.
		try {
			messageDao.updateMessageNoRead(id);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
