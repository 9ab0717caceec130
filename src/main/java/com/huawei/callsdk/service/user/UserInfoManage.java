/*
 * Declares the cloud card user operations and their integer codes used by BaeUserInfoManage.
 * UserInfoOpr maps MODIFY, QUERY and DEL to 1, 2 and 4. getValue supplies the number placed in
 * ManageCloudCardReq, and valueOf(int) turns a number back into an operation.
 */
package com.huawei.callsdk.service.user;

import com.huawei.callsdk.service.user.bean.UserInfo;

/**
 * Interface UserInfoManage.
 * <p>
 * The UserInfoManage implementation is based on the BAE service.<br/>
 * 
 * <p>
 */
public interface UserInfoManage {
	/**
	 * Defines integer constants for user information operations.
	 */
    public enum UserInfoOpr {
    	/**
    	 * int value.
    	 */
    	MODIFY(1),
    	/**
    	 * int value.
    	 */
		QUERY(2), 
		/**
		 * int value.
		 */
		DEL(4);
        /**
         * int value.
         */
        private int value;

        /**
         * @param value
         */
        UserInfoOpr(int value) {
            this.value = value;
        }

        /**
         * Returns the integer value of the operation.
         * 
         * @return the operation value
         */
        public int getValue() {
        	return this.value;
        }
        
        /**
         *  Values can be:
         * <li><b>{@link UserInfoOpr#MODIFY} </b></li>
         * <li><b>{@link UserInfoOpr#QUERY} </b></li>
         * <li><b>{@link UserInfoOpr#DEL} </b></li>
         * 
         * @param value
         * @return the matching operation, or null if none matches
         */
        public static UserInfoOpr valueOf(int value) {
            // Overloads the enum's built-in valueOf(String). Only 1, 2 and 4 match, so valueOf(3)
            // or valueOf(0) returns null and callers must check for it.
            switch (value) {
            case 1:
                return MODIFY;
            case 2:
                return QUERY;
            case 4:
                return DEL;
            default:
                return null;
            }
        }
    }

    /**
     * Query、 update or delete cloudcard users
     *
     * @param op
     *            the operation that acts on the CloudCard
     * @param users
     *            to be operated on the CloudCard. For modify and delete
     *            operations, cid and jid of each user are set from the
     *            current session.
     */
    void manageCloudCard(UserInfoOpr op, UserInfo[] users);
}
