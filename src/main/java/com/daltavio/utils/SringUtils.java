/*
 * Splits strings shaped like "ab(12)": slipit returns the text between the first "(" and the first
 * ")", which is "12" (substring from 3 to 5), and slit returns the text before the "(", which is
 * "ab".
 */
package com.daltavio.utils;

public class SringUtils {
    public static String slipit(String str) {
        int beginIndex = str.indexOf("(");
        int endIndex = str.indexOf(")");
        return str.substring(beginIndex+1, endIndex);
    }
    
    public static String slit(String str) {
        int endIndex = str.indexOf("(");
        return str.substring(0, endIndex);
    }

 
    public static void main(String[] args) {
        String text = "路口见奥斯卡了房间阿里山放假杀戮的地方李师傅杀了房间啊(3213213)";
        slipit(text);
    }
 
}
