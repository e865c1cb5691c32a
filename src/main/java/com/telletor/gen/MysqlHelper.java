/*
 * Reads table and column metadata from a MySQL database configured by the classpath resource
 * jdbc.properties. getConnModel loads that file and opens a connection on each call, so
 * getAllTable and both getTableColumns methods each work on a fresh connection of their own and
 * close it when done. Column rows come from the query text in jdbc.sql, and columnType2Java maps
 * each SQL data type name to the Java type name stored in Column.dataType. SQL failures are
 * printed and then rethrown unchecked through @SneakyThrows.
 */
package com.telletor.gen;

import com.telletor.tool.str.StringTool;
import com.telletor.tool.system.SystemTool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

/**
 * Mysql辅助类
 */
@Slf4j
public class MysqlHelper {


    /**
     * 获取数据库连接并初始化信息
     *
     * @return ConnModel 数据库连接及配置信息
     */
    public static ConnModel getConnModel() {
        ConnModel connModel = new ConnModel();
        Connection conn = null;
        String dbName = null;
        String sql = null;
        String table = null;
        // On a missing properties file the model comes back with every field null. On a driver or
        // connection failure conn is null while sql, dbName and table keep the values already
        // read.
        try {
            Properties pro = new Properties();
            try {
                InputStream in = MysqlHelper.class.getResourceAsStream("/jdbc.properties");
                // getResourceAsStream returns null rather than throwing when the resource is
                // absent, so the null is turned into an IOException to reach the same handler.
                if (in == null) {
                    throw new FileNotFoundException("/jdbc.properties");
                }
                pro.load(in);
            } catch (IOException e) {
                log.error(
                        "未找到配置文件 请在resource目录下添加 jdbc.properties 格式如下: {}" +
                                "jdbc.driver   = com.mysql.cj.jdbc.Driver {}" +
                                "jdbc.url      = jdbc:mysql://db-host.example:3306/ {}" +
                                "jdbc.username = root {}" +
                                "jdbc.password = root {}" +
                                "jdbc.dbname   = sample-db {}" +
                                "jdbc.table   = publish {}",
                        SystemTool.lineSeparator(),
                        SystemTool.lineSeparator(),
                        SystemTool.lineSeparator(),
                        SystemTool.lineSeparator(),
                        SystemTool.lineSeparator(),
                        SystemTool.lineSeparator(),
                        SystemTool.lineSeparator()
                );
                return connModel;
            }
            String driver = pro.getProperty("jdbc.driver");
            String url = pro.getProperty("jdbc.url");
            String user = pro.getProperty("jdbc.username");
            String password = pro.getProperty("jdbc.password");
            sql = pro.getProperty("jdbc.sql");
            dbName = pro.getProperty("jdbc.dbname");
            table = pro.getProperty("jdbc.table");
            // Loads the driver class named by jdbc.driver; an unknown name raises
            // ClassNotFoundException, handled below.
            Class.forName(driver);
            String connUrl = url + dbName;
            conn = DriverManager.getConnection(connUrl, user, password);
        } catch (SQLException | ClassNotFoundException e) {
            log.error(
                    "请在resource目录下添加 jdbc.properties 格式如下: {}" +
                            "jdbc.driver   = com.mysql.cj.jdbc.Driver {}" +
                            "jdbc.url      = jdbc:mysql://db-host.example:3306/ {}" +
                            "jdbc.username = root {}" +
                            "jdbc.password = root {}" +
                            "jdbc.dbname   = sample-db {}" +
                            "jdbc.table   = publish {}",
                    SystemTool.lineSeparator(),
                    SystemTool.lineSeparator(),
                    SystemTool.lineSeparator(),
                    SystemTool.lineSeparator(),
                    SystemTool.lineSeparator(),
                    SystemTool.lineSeparator(),
                    SystemTool.lineSeparator()
            );
            e.printStackTrace();
        }
        connModel.setConn(conn);
        connModel.setJdbcSql(sql);
        connModel.setJdbcDbname(dbName);
        connModel.setJdbcTable(table);
        return connModel;
    }

    /**
     * 获取所有表
     *
     * @return 表名集合
     */
    @SneakyThrows
    List<String> getAllTable() {
        List<String> tables = new ArrayList<>();
        // The schema name is bound as a parameter, so only tables of jdbc.dbname are listed.
        String sqlGetTables = "select TABLE_NAME from information_schema.tables where table_schema=?";
        ConnModel connModel = getConnModel();
        // Closing the connection and the statement also closes the result set.
        try (Connection conn = connModel.getConn();
             PreparedStatement statement = conn.prepareStatement(sqlGetTables)) {
            statement.setString(1, connModel.getJdbcDbname());
            ResultSet resultSet = statement.executeQuery();
            while (resultSet.next()) {
                tables.add(resultSet.getString("TABLE_NAME"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // @SneakyThrows lets this checked SQLException leave the method without a throws
            // clause.
            throw e;
        }
        return tables;
    }

    /**
     * 获取properties配置的表的字段信息集合
     *
     * @return 字段信息集合
     */
    @SneakyThrows
    List<Column> getTableColumns() {
        ConnModel connModel = getConnModel();
        try (Connection conn = connModel.getConn()) {
            // Uses jdbc.table as the table name; the overload fetches its own connection and
            // configuration.
            return getTableColumns(connModel.getJdbcTable());
        }
    }

    /**
     * 获取数据库字段信息集合
     *
     * @param tableName 表名
     * @return 字段信息集合
     */
    @SneakyThrows
    List<Column> getTableColumns(String tableName) {
        ConnModel connModel = getConnModel();
        // jdbc.sql is used as a String.format pattern: the first %s receives jdbc.dbname and the
        // second the table name, inserted as plain text rather than bound parameters. A null
        // jdbc.sql makes String.format throw NullPointerException.
        String sqlGetCloumns = String.format(connModel.getJdbcSql(), connModel.getJdbcDbname(), tableName);
        List<Column> columnList = new ArrayList<>();
        //查询表中的所有的属性的名字
        ResultSet resultSet = null;
        Statement statement = null;

        try (Connection conn = connModel.getConn()) {
            statement = conn.createStatement();
            resultSet = statement.executeQuery(sqlGetCloumns);
            // The query must return the columns TABLE_SCHEMA, TABLE_COMMENT, TABLE_NAME,
            // COLUMN_NAME, DATA_TYPE, IS_NULLABLE, COLUMN_DEFAULT and COLUMN_COMMENT; a missing
            // label makes getString throw SQLException.
            while (resultSet.next()) {
                Column column = Column.builder()
                        .tableSchema(resultSet.getString("TABLE_SCHEMA"))
                        .tableComment(resultSet.getString("TABLE_COMMENT"))
                        .tableName(resultSet.getString("TABLE_NAME"))
                        .columnName(StringTool.lowerCaseFirst(StringTool.upperTable(resultSet.getString("COLUMN_NAME"))))
                        .dataType(columnType2Java(resultSet.getString("DATA_TYPE")))
                        .isNullable(resultSet.getString("IS_NULLABLE"))
                        .columnDefault(resultSet.getString("COLUMN_DEFAULT"))
                        .columnComment(resultSet.getString("COLUMN_COMMENT"))
                        .build();
                columnList.add(column);
            }
        } catch (SQLException e) {
            // A failed query is thrown on, so no columns read before the failure are returned.
            e.printStackTrace();
            throw e;
        } finally {
            // Runs after the try has already closed the connection; JDBC treats close on an
            // already closed Statement or ResultSet as a no-op.
            if (statement != null) {
                statement.close();
            }
            if (resultSet != null) {
                resultSet.close();
            }
        }
        return columnList;
    }


    /**
     * SQL数据类型转换成Java数据类型
     *
     * @param columnType SQL数据类型
     * @return Java 数据类型
     */
    private static String columnType2Java(String columnType) {
        // Upper-casing with Locale.ROOT keeps lookups independent of the default locale, e.g.
        // 'int' becomes 'INT' in every locale. A null type throws NullPointerException.
        columnType = columnType.toUpperCase(Locale.ROOT);
        List<String> integerTypes = Arrays.asList("TINYINT", "SMALLINT", "MEDIUMINT", "INT", "INTEGER");
        // TIMESTAMP maps to Long, not Date, so a 'timestamp' column yields 'Long'.
        List<String> longTypes = Arrays.asList("TIMESTAMP", "BIGINT");
        List<String> floatTypes = Arrays.asList("FLOAT");
        List<String> doubleTypes = Arrays.asList("DECIMAL");
        List<String> stringTypes = Arrays.asList("VARCHAR", "TINYBLOB", "CHAR", "TINYTEXT", "BLOB", "TEXT", "MEDIUMBLOB", "MEDIUMTEXT", "LONGBLOB", "LONGTEXT");
        List<String> dateTypes = Arrays.asList("DATETIME", "DATE");
        List<String> jsonTypes = Arrays.asList("JSON");

        if (integerTypes.contains(columnType)) {
            return "Integer";
        } else if (longTypes.contains(columnType)) {
            return "Long";
        } else if (floatTypes.contains(columnType)) {
            return "Float";
        } else if (doubleTypes.contains(columnType)) {
            return "Double";
        } else if (stringTypes.contains(columnType)) {
            return "String";
        } else if (dateTypes.contains(columnType)) {
            return "Date";
        } else if (jsonTypes.contains(columnType)) {
            return "JSONObject";
        } else {
            // A type in no list, such as BIT, returns this message text in place of a Java type,
            // which then lands in Column.dataType and so reaches the templates.
            return "不存在的字段类型:" + columnType;
        }

    }


}
