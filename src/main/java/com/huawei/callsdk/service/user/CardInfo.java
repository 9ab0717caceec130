/*
 * Declares an empty class with no fields or methods.
 */
package com.huawei.callsdk.service.user;

public class CardInfo {

}
