/*
 * Returns the platform line separator by delegating to System.lineSeparator.
 */
package com.telletor.tool.system;

/**
 * 系统工具类
 */
public class SystemTool {

    /**
     * @return 系统换行符
     */
    public static String lineSeparator() {
        return System.lineSeparator();
    }

}
