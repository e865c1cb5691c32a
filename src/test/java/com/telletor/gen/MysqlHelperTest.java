/*
 * Runs MysqlHelper against a live MySQL database and checks the settings it loads, whether its
 * queries release their connections, how it reacts to broken or missing settings, and how it maps
 * table metadata into Column objects. The expectations follow a sample schema with tables author
 * and publish in sample-db.
 */
package com.telletor.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Runs against the local database that .ci/run makes for the shipped jdbc.properties.
 */
class MysqlHelperTest {

    private final MysqlHelper mysqlHelper = new MysqlHelper();

    @Test
    void getConnModelConnectsWithTheShippedSettings() throws SQLException {
        ConnModel connModel = MysqlHelper.getConnModel();
        try (Connection conn = connModel.getConn()) {
            assertTrue(conn.isValid(5));
            assertEquals("sample-db", conn.getCatalog());
        }
        assertEquals("sample-db", connModel.getJdbcDbname());
        assertEquals("publish", connModel.getJdbcTable());
    }

    @Test
    void queriesCloseTheirConnections() throws Exception {
        try (Connection conn = MysqlHelper.getConnModel().getConn()) {
            // The counting connection stays open, so it is in both totals; equal counts mean the
            // helper closed what it opened, and the sleep lets the server drop closed sessions.
            int before = sessions(conn);
            mysqlHelper.getAllTable();
            mysqlHelper.getTableColumns();
            Thread.sleep(200);
            assertEquals(before, sessions(conn));
        }
    }

    private static int sessions(Connection conn) throws SQLException {
        ResultSet resultSet = conn.createStatement().executeQuery("select count(*) from information_schema.PROCESSLIST");
        resultSet.next();
        return resultSet.getInt(1);
    }

    /**
     * Edits the jdbc.properties that the classpath serves, and puts it back afterwards.
     */
    @Test
    void badSettingsAreReported() throws Exception {
        // Turning the classpath resource into a path requires jdbc.properties to be a plain file,
        // not an entry inside a jar.
        Path settings = Paths.get(MysqlHelper.class.getResource("/jdbc.properties").toURI());
        byte[] shipped = Files.readAllBytes(settings);
        try {
            // The appended jdbc.sql line points column queries at a missing table; the
            // SQLException check relies on the settings being reread on each call.
            Files.write(settings, "\njdbc.sql = select * from no_such_table".getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.APPEND);
            assertThrows(SQLException.class, () -> mysqlHelper.getTableColumns("publish"));
            Files.delete(settings);
            // With the file gone, getConn is expected to return null rather than throw.
            assertNull(MysqlHelper.getConnModel().getConn());
        } finally {
            // Restores the shipped bytes even when an assertion fails, so later tests see the
            // original settings.
            Files.write(settings, shipped);
        }
    }

    @Test
    void getAllTableListsTheTablesOfTheDatabase() {
        // Compared as sets, so the order of the listing does not matter.
        assertEquals(new HashSet<>(Arrays.asList("author", "publish")), new HashSet<>(mysqlHelper.getAllTable()));
    }

    @Test
    void getTableColumnsMapsNamesAndTypes() {
        List<Column> columns = mysqlHelper.getTableColumns("publish");
        // Columns keep table order; a SQL type with no Java mapping, here DOUBLE, yields a marker
        // text ending in that type instead of an error.
        assertEquals(Arrays.asList("id Integer", "authorId Long", "status Integer", "createTime Long", "score Float",
                        "price Double", "title String", "publishDate Date", "rate 不存在的字段类型:DOUBLE"),
                columns.stream().map(c -> c.getColumnName() + " " + c.getDataType()).collect(Collectors.toList()));
        Column id = columns.get(0);
        assertEquals("sample-db", id.getTableSchema());
        assertEquals("publish", id.getTableName());
        assertEquals("发布", id.getTableComment());
        assertEquals("主键", id.getColumnComment());
        assertEquals("NO", id.getIsNullable());
        assertEquals("1", columns.get(2).getColumnDefault());
        assertEquals("YES", columns.get(4).getIsNullable());
    }

    @Test
    void getTableColumnsOfAMissingTableIsEmpty() {
        // An unknown table gives an empty list rather than an exception.
        assertTrue(mysqlHelper.getTableColumns("no_such_table").isEmpty());
    }

}
