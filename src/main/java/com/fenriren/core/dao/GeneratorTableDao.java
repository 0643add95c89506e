/*
 * Runs DDL for tables described by TableModel and ColumnModel. Table and column names are
 * back-quoted into the SQL text, while defaults and comments are bound through JdbcTemplate.
 * columnSql returns a column clause and also appends that clause's parameters to the caller's
 * list, so createTable and alterColumn must keep the clauses and the arguments in the same order.
 * isExistTable looks only in the current schema.
 */
package com.fenriren.core.dao;

import com.fenriren.core.dao.model.ColumnModel;
import com.fenriren.core.dao.model.TableModel;
import com.fenriren.ddlutils.model.CascadeActionEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Description: MariaDB 建表语句，默认值和注释作为语句参数
 */
@Repository("generatorTableDao")
public class GeneratorTableDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    public boolean isExistTable(String tableName) {
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.TABLES"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = ?", Integer.class, tableName);
        // COUNT(*) always returns one row, so count is never null.
        return count > 0;
    }

    public void createTable(TableModel table) {
        List<Object> args = new ArrayList<>();
        // The table comment placeholder comes after every column clause, so its argument has to be
        // added after all the column arguments.
        StringJoiner sql = new StringJoiner(", ", "CREATE TABLE `" + table.getName() + "` (", ") COMMENT ?");
        for (ColumnModel column : table.getColumns())
            sql.add(columnSql(column, args));
        // A null comment is bound as an empty string.
        args.add(StringUtils.defaultString(table.getComment()));
        jdbcTemplate.update(sql.toString(), args.toArray());
    }

    public void dropTable(String tableName) {
        // IF EXISTS makes dropping a table that does not exist a no-op.
        jdbcTemplate.update("DROP TABLE IF EXISTS `" + tableName + "`");
    }

    public void updateTableComment(String tableName, String comment) {
        jdbcTemplate.update("ALTER TABLE `" + tableName + "` COMMENT ?", StringUtils.defaultString(comment));
    }

    public void addColumn(String tableName, ColumnModel column) {
        alterColumn(tableName, "ADD COLUMN ", column);
    }

    public void updateColumn(String tableName, String oldName, ColumnModel column) {
        // CHANGE COLUMN renames and redefines in one step: the old name comes first, then the full
        // new definition.
        alterColumn(tableName, "CHANGE COLUMN `" + oldName + "` ", column);
    }

    public void dropColumn(String tableName, String columnName) {
        jdbcTemplate.update("ALTER TABLE `" + tableName + "` DROP COLUMN `" + columnName + "`");
    }

    public void addForeignKey(String fkName, String pkTable, String fkTable, String pkColumn, String fkColumn,
                              CascadeActionEnum onDelete, CascadeActionEnum onUpdate) {
        String sql = "ALTER TABLE `" + fkTable + "` ADD CONSTRAINT `" + fkName + "` FOREIGN KEY (`" + fkColumn
                + "`) REFERENCES `" + pkTable + "` (`" + pkColumn + "`)";
        // NONE leaves the clause out, so the database default applies; any other value is written
        // by its name, e.g. ON DELETE CASCADE.
        if (onDelete != CascadeActionEnum.NONE)
            sql += " ON DELETE " + onDelete.name();
        if (onUpdate != CascadeActionEnum.NONE)
            sql += " ON UPDATE " + onUpdate.name();
        jdbcTemplate.update(sql);
    }

    private void alterColumn(String tableName, String action, ColumnModel column) {
        List<Object> args = new ArrayList<>();
        // args starts empty, so after columnSql it holds only this column's default and comment.
        jdbcTemplate.update("ALTER TABLE `" + tableName + "` " + action + columnSql(column, args), args.toArray());
    }

    private String columnSql(ColumnModel column, List<Object> args) {
        StringBuilder sql = new StringBuilder("`").append(column.getName()).append("` ");
        // A null columnType throws NullPointerException at the switch, and any type not listed
        // falls back to VARCHAR of charLen. Example: number with intLen 6 and decimalLen 2 gives
        // DECIMAL(8, 2).
        switch (column.getColumnType()) {
            case "int": sql.append("INT"); break;
            case "number": sql.append("DECIMAL(").append(column.getIntLen() + column.getDecimalLen())
                    .append(", ").append(column.getDecimalLen()).append(")"); break;
            case "date": sql.append("DATE"); break;
            case "dateTime": sql.append("DATETIME"); break;
            case "clob": sql.append("LONGTEXT"); break;
            case "blob": sql.append("LONGBLOB"); break;
            default: sql.append("VARCHAR(").append(column.getCharLen()).append(")");
        }
        // isNull true means the column is nullable; false adds NOT NULL.
        if (!column.getIsNull())
            sql.append(" NOT NULL");
        if (column.getIsPk())
            sql.append(" PRIMARY KEY");
        // defaultTime takes priority over defaultValue, and an empty defaultValue adds no DEFAULT
        // clause.
        if (column.getDefaultTime()) {
            sql.append(" DEFAULT CURRENT_TIMESTAMP");
        } else if (StringUtils.isNotEmpty(column.getDefaultValue())) {
            sql.append(" DEFAULT ?");
            args.add(column.getDefaultValue());
        }
        // Every column gets a comment placeholder, so each clause binds at least one argument.
        sql.append(" COMMENT ?");
        args.add(StringUtils.defaultString(column.getComment()));
        return sql.toString();
    }
}
