/*
 * Carries one column's metadata together with its table's schema, name and comment. MysqlHelper
 * fills columnName in converted form and dataType with a Java type name.
 */
package com.telletor.gen;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 表字段实体类
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Column {
    private String tableSchema;
    private String tableName;
    private String tableComment;
    private String columnName;
    private String dataType;
    private String isNullable;
    private String columnDefault;
    private String columnComment;
}
