/*
 * Two string checks: one for the code units U+FFFD or U+FFFF, and one for a fixed character
 * sequence.
 */
package com.huawei.videocallphone.utils;

public class IsChineseOrNot {  

    /**
     * A null argument makes toCharArray throw; an empty string returns true.
     */
    public final static boolean isChineseCharacter(String chineseStr) {  
        char[] charArray = chineseStr.toCharArray();  
        for (int i = 0; i < charArray.length; i++) {  
            // 含替换字符U+FFFD或U+FFFF时返回false
            if ((charArray[i] < 0 || charArray[i] >= 65533)  
                        && (charArray[i] <= 65533 || charArray[i] >= 65535))  
                return false;  
        }  
        return true;  
    } 
    public final static boolean isSpecialCharacter(String chineseStr){
    	return chineseStr.contains("ï¿½");
    }
}
