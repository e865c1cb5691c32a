package com.telletor.gen;

import java.util.Collections;

/**
 * 示例: 按 jdbc.properties 中 jdbc.table 的表生成实体类, 写到当前目录的 ./src/main/java/com/example/entity/
 */
public class GenExample {

    public static void main(String[] args) {
        GenTool.genCode("com.example.entity", Collections.singletonList("templates/entity.vm"));
    }

}
