/*
 * Wraps CustomerContactDao for a customer's contacts, which can be found or deleted either by
 * local id or by server id. Writes and deletes return nothing, so a failure shows up only in the
 * log. Single lookups return null and the per-customer list returns an empty list when the DAO
 * throws.
 */
package com.velvotia.wqgj.service;

import android.content.Context;

import com.velvotia.wqgj.dao.CustomerContactDao;
import com.velvotia.wqgj.tools.LogUtil;
import com.velvotia.wqgj.vo.CustomerContactVO;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactService {
    private CustomerContactDao customerContactDao;

    public CustomerContactService(Context context) {
        this.customerContactDao = new CustomerContactDao(context);
    }

    public void saveCustomerContact(CustomerContactVO customerContactVO) {
        try {
            customerContactDao.saveCustomerContact(customerContactVO);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * Deletes through the DAO's no-argument delete and only logs errors.
     */
    public void deleteCustomerContact() {
        try {
            customerContactDao.deleteCustomerContact();
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * Looks up by the local id, while findCustomerContactByServerId takes the server id, and
     * returns null when nothing is found or on failure.
     */
    public CustomerContactVO findCustomerContactByID(Long id) {
        CustomerContactVO customerContactVO = null;
        try {
            customerContactVO = customerContactDao.findCustomerContactByID(id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return customerContactVO;
    }

    public List<CustomerContactVO> findCustomerContactAllByCustomId(Long customerId) {
        // The empty list survives only if the DAO throws, and a null from the DAO is returned as
        // is.
        List<CustomerContactVO> customerContactVOs = new ArrayList<CustomerContactVO>();
        try {
            customerContactVOs = customerContactDao.findCustomerContactAllByCustomId(customerId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return customerContactVOs;
    }

    /**
     * Failures are logged and dropped, as with the save above.
     */
    public void updateCustomerContact(CustomerContactVO customerContactVO) {
        try {
            customerContactDao.updateCustomerContact(customerContactVO);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    public void deleteCustomerContactById(Long id) {
        try {
            customerContactDao.deleteCustomerContactById(id);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    /**
     * Keyed on serverId, not on the local id that deleteCustomerContactById takes.
     */
    public void deleteCustomerContactByServerId(Long serverId) {
        try {
            customerContactDao.deleteCustomerContactByServerId(serverId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
    }

    public CustomerContactVO findCustomerContactByServerId(Long serverId) {
        CustomerContactVO customerContactVO = null;
        try {
            customerContactVO = customerContactDao.findCustomerContactByServerId(serverId);
        } catch (Exception e) {
            LogUtil.info(e);
        }
        return customerContactVO;
    }
}
