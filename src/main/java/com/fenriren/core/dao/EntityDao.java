/*
 * Builds single-row SQL for JdbcTemplate by reflection in save, selectById and deleteById. The
 * table comes from @Table, the key column from the @Id property, and the other columns from
 * properties that have a getter and a setter and no @Transient. The other methods run a MyBatis
 * statement through the shared SqlSessionTemplate; its id is the class name plus the statement
 * name. selectByPage sets up PageHelper before it queries. Metadata is looked up again on every
 * call, and nothing is cached.
 */
package com.fenriren.core.dao;

import com.fenriren.core.dao.imp.GUIDKeyGenerator;
import com.github.pagehelper.PageHelper;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.ReflectionUtils;

/**
 * Description: 实体通用操作。save、selectById、deleteById 由 @Table、@Id 与非 @Transient 属性生成 SQL
 * （属性 camelCase 对应字段 UPPER_SNAKE）；其余方法执行 MyBatis 语句 "实体类名.语句名"
 */
@Repository("entityDao")
public class EntityDao {
    private static final KeyGenerator keyGenerator = new GUIDKeyGenerator();
    @Autowired
    private SqlSessionTemplate sqlSession;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 主键为空时生成主键并新增，否则修改非空字段
     */
    public void save(BaseEntity entity) {
        Class<?> cls = entity.getClass();
        // Blank covers null, empty and whitespace, so an entity whose id is "  " gets a new key
        // and its row is inserted.
        boolean isNew = StringUtils.isBlank(entity.getId());
        if (isNew)
            entity.setId(keyGenerator.getNextKeyId());
        // Resolved before the loop so the key property can be skipped by its column; a class with
        // no @Id property throws IllegalStateException here.
        String idColumn = idColumn(cls);
        BeanWrapper bean = new BeanWrapperImpl(entity);
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (PropertyDescriptor property : properties(cls)) {
            Object value = bean.getPropertyValue(property.getName());
            String column = column(property.getName());
            // Null values are left out, so an insert gets the column defaults for them and an
            // update leaves those columns untouched.
            if (value != null && !column.equals(idColumn)) {
                columns.add(column);
                values.add(value);
            }
        }
        // The id is bound last in both forms: for INSERT it lines up with the key column appended
        // below, and for UPDATE it fills the WHERE placeholder.
        values.add(entity.getId());
        if (isNew) {
            columns.add(idColumn);
            // Example: properties name and createTime plus the id give INSERT INTO t (`NAME`,
            // `CREATE_TIME`, `ID`) VALUES (?, ?, ?).
            jdbcTemplate.update("INSERT INTO " + table(cls) + " (" + String.join(", ", columns) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
        } else {
            // Joining with " = ?, " and adding a trailing " = ?" gives SET `NAME` = ?,
            // `CREATE_TIME` = ?; the returned row count is ignored, so an id that matches no row
            // changes nothing and raises no error.
            jdbcTemplate.update("UPDATE " + table(cls) + " SET " + String.join(" = ?, ", columns) + " = ? WHERE "
                    + idColumn + " = ?", values.toArray());
        }
    }

    public <T> T selectById(Class<T> cls, String id) {
        // BeanPropertyRowMapper maps columns such as CREATE_TIME to createTime; @Transient plays
        // no part when reading.
        List<T> list = jdbcTemplate.query("SELECT * FROM " + table(cls) + " WHERE " + idColumn(cls) + " = ?",
                new BeanPropertyRowMapper<>(cls), id);
        // No match gives null rather than an exception, and only the first row is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteById(Class<?> cls, String id) {
        jdbcTemplate.update("DELETE FROM " + table(cls) + " WHERE " + idColumn(cls) + " = ?", id);
    }

    public <T> T selectOne(Class<T> cls, Object param, String statement) {
        // Example statement id: pkg.Order.selectAll; MyBatis selectOne throws if more than one row
        // comes back.
        return sqlSession.selectOne(cls.getName() + "." + statement, param);
    }

    public int selectForInt(Class<?> cls, Object param, String statement) {
        return sqlSession.<Integer>selectOne(cls.getName() + "." + statement, param);
    }

    public <T> List<T> select(Class<T> cls, Object param, String statement) {
        return sqlSession.selectList(cls.getName() + "." + statement, param);
    }

    /**
     * 按 pageRequestInfo 的 page、rows 分页查询，返回的 Page 带总数
     */
    public <T> List<T> selectByPage(Class<T> cls, Object param, String statement, PageRequestInfo pageRequestInfo) {
        // Paging needs both values. PageHelper applies them to the next query on this thread,
        // which is why select runs straight after; the list it returns is then a Page that holds
        // the overall total.
        if (pageRequestInfo.getPage() != null && pageRequestInfo.getRows() != null)
            PageHelper.startPage(pageRequestInfo.getPage(), pageRequestInfo.getRows());
        return select(cls, param, statement);
    }

    public int updateByStatement(Class<?> cls, Object param, String statement) {
        return sqlSession.update(cls.getName() + "." + statement, param);
    }

    private static String table(Class<?> cls) {
        // cls must carry @Table, since without it getAnnotation returns null and this line throws
        // NullPointerException.
        return cls.getAnnotation(Table.class).name();
    }

    private static String column(String property) {
        // Every capital gets an underscore before the name is upper-cased, so createTime becomes
        // `CREATE_TIME` and userID becomes `USER_I_D`.
        return "`" + property.replaceAll("([A-Z])", "_$1").toUpperCase() + "`";
    }

    /**
     * 有读写方法、且属性与 getter 都未标 @Transient 的属性
     */
    private static List<PropertyDescriptor> properties(Class<?> cls) {
        List<PropertyDescriptor> result = new ArrayList<>();
        // The getClass property has no setter, so the write-method check drops it together with
        // any read-only properties.
        for (PropertyDescriptor property : BeanUtils.getPropertyDescriptors(cls)) {
            if (property.getReadMethod() != null && property.getWriteMethod() != null
                    && !isAnnotated(cls, property, Transient.class))
                result.add(property);
        }
        return result;
    }

    private static String idColumn(Class<?> cls) {
        for (PropertyDescriptor property : properties(cls)) {
            if (isAnnotated(cls, property, Id.class))
                return column(property.getName());
        }
        throw new IllegalStateException(cls.getName() + " has no @Id");
    }

    private static boolean isAnnotated(Class<?> cls, PropertyDescriptor property,
                                       Class<? extends java.lang.annotation.Annotation> annotation) {
        // findField also searches superclasses and needs a field named exactly like the property;
        // the annotation counts if it is on either the getter or that field.
        Field field = ReflectionUtils.findField(cls, property.getName());
        return property.getReadMethod().isAnnotationPresent(annotation)
                || (field != null && field.isAnnotationPresent(annotation));
    }
}
