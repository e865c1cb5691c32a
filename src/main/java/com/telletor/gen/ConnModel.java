/*
 * Groups a JDBC connection with settings from jdbc.properties. getConnModel fills only conn,
 * jdbcSql, jdbcDbname and jdbcTable, so the other fields stay null.
 */
package com.telletor.gen;

import java.sql.Connection;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ConnModel {

    private Connection conn;
    private String jdbcDriver;
    private String jdbcUrl;
    private String jdbcUsername;
    private String jdbcPassword;
    private String jdbcDbname;
    private String jdbcTable;
    private String jdbcSql;

}
