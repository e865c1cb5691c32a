package com.telletor.tool.str;

/**
 * 字符串工具类
 */
public class StringTool {

    /**
     * 下划线表名或字段名转大驼峰, 如 order_item 转 OrderItem
     *
     * @param name 表名或字段名
     * @return 大驼峰名
     */
    public static String upperTable(String name) {
        StringBuilder sb = new StringBuilder();
        for (String part : name.split("_")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * 首字母小写, 如 OrderItem 转 orderItem
     *
     * @param str 字符串
     * @return 首字母小写的字符串
     */
    public static String lowerCaseFirst(String str) {
        return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }

}
