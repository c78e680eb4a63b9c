/*
 * Wraps ContactDao for paged and filtered contact queries, lookups by department, favourite
 * updates and bulk saves and deletes. Failures are logged through LogUtil and mapped to null, 0 or
 * false.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.ContactDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.ContactVO;

import java.util.List;

public class ContactService {
    private ContactDao contactDao;

    public ContactService(Context context) {
        this.contactDao = new ContactDao(context);
    }

    /**
     * Looks up a contact using the given contact as the key, and returns null when nothing matches
     * or the DAO throws.
     */
    public ContactVO getContact(ContactVO contactVO) {
        ContactVO contactvo = null;
        try {
            contactvo = contactDao.getContact(contactVO);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return contactvo;
    }

    /**
     * Returns true when the delete for that department did not throw.
     */
    public boolean deleteContactByDeptId(Long deptid) {
        boolean flag = false;
        try {
            contactDao.deleteContactByDeptId(deptid);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    public boolean deleteContactAll() {
        boolean flag = false;
        try {
            contactDao.deleteContactAll();
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * Saves the list in one DAO call, so false gives no hint which entry failed.
     */
    public boolean saveContact(List<ContactVO> vos) {
        boolean flag = false;
        try {
            contactDao.saveContact(vos);
            flag = true;
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return flag;
    }

    /**
     * Takes no department argument and pages through contacts by passing a null filter and a fixed
     * isFavorite of 3 to the same paging query that findContactByParam uses.
     */
    public List<ContactVO> findContactByDeptId(int startNO, int pageSize) {
        List<ContactVO> vos = null;
        try {
            vos = contactDao.findContactByPage(startNO, pageSize, null, 3);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return vos;
    }

    /**
     * startNO and pageSize pick the page, param is the filter and isFavorite the favourite
     * selector, and all of them go to the DAO unchanged.
     */
    public List<ContactVO> findContactByParam(int startNO, int pageSize, String param, int isFavorite) {
        List<ContactVO> vos = null;
        try {
            vos = contactDao.findContactByPage(startNO, pageSize, param, isFavorite);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return vos;
    }

    /**
     * Returns an unpaged list of the contacts in one department, or null on failure.
     */
    public List<ContactVO> findContactByDeptId(Long deptid) {
        List<ContactVO> vos = null;
        try {
            vos = contactDao.findContactByDeptId(deptid);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return vos;
    }

    /**
     * Returns 0 for an empty table and for a failed count alike.
     */
    public int getContactCount() {
        int cnt = 0;
        try {
            cnt = contactDao.getContactCount();
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return cnt;
    }

    public ContactVO updateContact(ContactVO contactVO, int isFavorite) {
        ContactVO contactvo = null;
        try {
            new ContactVO();
            // Returns the contact the DAO gives back after setting isFavorite, or null if the
            // update throws.
            contactvo = contactDao.updateContact(contactVO, isFavorite);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return contactvo;
    }
}
