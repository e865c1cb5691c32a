package com.telletor.tool.file;

import java.io.File;

/**
 * 文件工具类
 */
public class FileTool {

    /**
     * 获取不含目录和扩展名的文件名, 如 templates/entity_Vo.vm 得 entity_Vo
     *
     * @param path 文件路径
     * @return 文件名
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 创建目录及其父目录
     *
     * @param path 目录路径
     */
    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

}
