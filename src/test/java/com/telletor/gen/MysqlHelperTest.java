package com.telletor.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        assertTrue(connModel.getConn().isValid(5));
        assertEquals("sample-db", connModel.getConn().getCatalog());
        assertEquals("sample-db", connModel.getJdbcDbname());
        assertEquals("publish", connModel.getJdbcTable());
    }

    @Test
    void getAllTableListsTheTablesOfTheDatabase() {
        assertEquals(new HashSet<>(Arrays.asList("author", "publish")), new HashSet<>(mysqlHelper.getAllTable()));
    }

    @Test
    void getTableColumnsMapsNamesAndTypes() {
        List<Column> columns = mysqlHelper.getTableColumns("publish");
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
        assertTrue(mysqlHelper.getTableColumns("no_such_table").isEmpty());
    }

}
