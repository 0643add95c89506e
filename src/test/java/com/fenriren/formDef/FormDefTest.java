/*
 * Drives the form-definition, build and data endpoints end to end against the real context and
 * database, then checks the physical schema with JdbcTemplate. Within a test every request shares
 * one mock session, so a user stored there is seen by later posts. Each test starts with the
 * W_order tables and all definition rows removed; defineOrder then defines a main table order with
 * a required customer field and a sub table order_item with a qty field. Answers are parsed from
 * JSON into maps, so numbers arrive as Integer and flags as Boolean.
 */
package com.fenriren.formDef;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenriren.formDef.data.FormDataService;
import com.fenriren.platform.org.OrgEntity;
import com.fenriren.platform.security.SessionUserUtils;
import com.fenriren.platform.user.UserEntity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the three controllers over MockMvc, through the program's own Spring config, on MariaDB (formdef_test).
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public class FormDefTest {
    @Autowired
    private WebApplicationContext context;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private FormDataService formDataService;
    private MockMvc mockMvc;
    private MockHttpSession session = new MockHttpSession();

    @Before
    public void clean() {
        // Built from the full web context, so requests pass through the real controllers.
        mockMvc = MockMvcBuilders.webAppContextSetup(context).build();
        // The sub table is listed before W_order, which it references; IF EXISTS lets a clean
        // database pass.
        jdbcTemplate.update("DROP TABLE IF EXISTS W_order_item, W_order");
        // Clearing the definitions keeps codes and names unique, which idOf depends on.
        jdbcTemplate.update("DELETE FROM ZINO_FRM_FIELD_DEF");
        jdbcTemplate.update("DELETE FROM ZINO_FRM_TABLE_DEF");
    }

    private Map<String, Object> post(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(url).session(session);
        // Params come as name, value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2)
            request.param(params[i], params[i + 1]);
        // The body is parsed whatever the status code, so a failure shows up through its success
        // and msg.
        return new ObjectMapper().readValue(mockMvc.perform(request).andReturn().getResponse().getContentAsString(), Map.class);
    }

    private void assertSuccess(Map<String, Object> answer) {
        // The whole answer is the assertion message, so a refused call shows its msg.
        assertEquals(answer.toString(), true, answer.get("success"));
    }

    private String idOf(String table, String column, String value) {
        // queryForObject needs exactly one match, so a missing or duplicated value fails the test.
        return jdbcTemplate.queryForObject("SELECT ID FROM " + table + " WHERE " + column + " = ?", String.class, value);
    }

    private int total(String url, String... params) throws Exception {
        // The cast holds as long as Jackson reads the total as an Integer.
        return (Integer) post(url, params).get("total");
    }

    private String itemDdl() {
        // Column 2 of SHOW CREATE TABLE is the DDL text.
        return jdbcTemplate.queryForObject("SHOW CREATE TABLE W_order_item", (rs, i) -> rs.getString(2));
    }

    /** order (main, CUSTOMER required) and order_item (sub, QTY with a default); built when asked */
    private String[] defineOrder(boolean build) throws Exception {
        assertSuccess(post("/formTableDefineAction/saveTableDef", "tableCode", "order", "isMain", "1", "tableDesc", "订单"));
        String mainId = idOf("ZINO_FRM_TABLE_DEF", "TABLE_CODE", "order");
        // isMain 0 with mainTableId makes order_item a sub table of order.
        assertSuccess(post("/formTableDefineAction/saveTableDef", "tableCode", "order_item", "isMain", "0", "mainTableId", mainId));
        String subId = idOf("ZINO_FRM_TABLE_DEF", "TABLE_CODE", "order_item");
        // isRequired 1 makes CUSTOMER mandatory, which the last test relies on.
        assertSuccess(post("/formFieldDefineAction/saveFieldDef", "tableId", mainId, "originalName", "customer",
                "fieldType", "varchar", "charLen", "40", "isRequired", "1"));
        // intLen 6 with decimalLen 2 is expected as decimal(8,2), and the default 1 then reads
        // 1.00 in the DDL.
        assertSuccess(post("/formFieldDefineAction/saveFieldDef", "tableId", subId, "originalName", "qty",
                "fieldType", "number", "intLen", "6", "decimalLen", "2", "defaultVal", "1"));
        if (build) {
            // The main table is built first because the sub table's foreign key references
            // W_order.
            assertSuccess(post("/formTableDefineAction/buildFormTable", "id", mainId));
            assertSuccess(post("/formTableDefineAction/buildFormTable", "id", subId));
        }
        return new String[]{mainId, subId};
    }

    @Test
    public void tablesAreDefinedBuiltListedAndDeleted() throws Exception {
        String[] ids = defineOrder(true);
        // Looking up the sub table reports the physical name of its main table.
        assertEquals("W_order", post("/formTableDefineAction/findTableDefById", "id", ids[1]).get("mainTableName"));
        // rows 1 limits the page to one definition, while total still counts both.
        Map<String, Object> page = post("/formTableDefineAction/queryTableDef", "page", "1", "rows", "1");
        assertEquals(2, page.get("total"));
        assertEquals(1, ((List<?>) page.get("rows")).size());
        // Filtering tableName on item matches only the sub table.
        assertEquals(1, total("/formTableDefineAction/queryTableDef",
                "filterRules", "[{\"field\":\"tableName\",\"op\":\"contains\",\"value\":\"item\"}]"));
        // Only order is a main table, so it is the only one listed.
        List<?> mainTables = (List<?>) post("/formTableDefineAction/queryValidMainTable").get("rows");
        assertEquals(1, mainTables.size());
        assertEquals("order", ((Map<?, ?>) mainTables.get(0)).get("tableCode"));

        String ddl = itemDdl();
        // The sub table gets a MOD_TIME column and a cascading foreign key from REFID to the main
        // table's ID.
        assertTrue(ddl, ddl.contains("`QTY` decimal(8,2) DEFAULT 1.00") && ddl.contains("`MOD_TIME` datetime")
                && ddl.contains("CONSTRAINT `FK_W_order_item` FOREIGN KEY (`REFID`) REFERENCES `W_order` (`ID`) ON DELETE CASCADE"));
        // flowRunId_ is expected on the main table only.
        assertFalse(ddl.contains("flowRunId_"));
        assertTrue(jdbcTemplate.queryForObject("SHOW CREATE TABLE W_order", (rs, i) -> rs.getString(2)).contains("`flowRunId_`"));

        // Ids are given sub first, then main; afterwards neither physical table nor any definition
        // is left.
        assertSuccess(post("/formTableDefineAction/delTableDefs", "ids", ids[1] + "," + ids[0]));
        assertEquals(0, (int) jdbcTemplate.queryForObject("SELECT COUNT(*) FROM information_schema.TABLES"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME LIKE 'W_order%'", Integer.class));
        assertEquals(0, total("/formTableDefineAction/queryTableDef"));
    }

    @Test
    public void aNewTableOverAnExistingOneIsRefusedAndABuiltOneGetsItsNewComment() throws Exception {
        String[] ids = defineOrder(true);
        // A new definition whose code differs from the built order only in case is refused with
        // the exists message.
        Map<String, Object> answer = post("/formTableDefineAction/saveTableDef", "tableCode", "ORDER");
        assertEquals("该表已存在", answer.get("msg"));
        // With an id the save updates the definition, and the built table takes the new comment.
        assertSuccess(post("/formTableDefineAction/saveTableDef", "id", ids[0], "tableCode", "order", "tableDesc", "销售订单"));
        assertEquals("销售订单", jdbcTemplate.queryForObject("SELECT TABLE_COMMENT FROM information_schema.TABLES"
                + " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'W_order'", String.class));
    }

    @Test
    public void fieldsAreSavedListedInSnOrderReorderedAndDeleted() throws Exception {
        String tableId = defineOrder(false)[0];
        assertSuccess(post("/formFieldDefineAction/saveFieldDef", "tableId", tableId, "originalName", "amount", "fieldType", "int"));
        // The field is found as AMOUNT, so saved names are stored in upper case.
        String amountId = idOf("ZINO_FRM_FIELD_DEF", "ORIGINAL_NAME", "AMOUNT");
        assertEquals("int", post("/formFieldDefineAction/findFieldDefById", "id", amountId).get("fieldType"));
        List<?> rows = (List<?>) post("/formFieldDefineAction/queryFieldDef", "tableId", tableId).get("rows");
        // The new field is listed second, after CUSTOMER.
        assertEquals("AMOUNT", ((Map<?, ?>) rows.get(1)).get("originalName"));
        // sn 0 moves it to the front of the list.
        assertSuccess(post("/formFieldDefineAction/updateSn", "id", amountId, "sn", "0"));
        rows = (List<?>) post("/formFieldDefineAction/queryFieldDef", "tableId", tableId).get("rows");
        assertEquals("AMOUNT", ((Map<?, ?>) rows.get(0)).get("originalName"));
        assertSuccess(post("/formFieldDefineAction/delFieldDefs", "ids", amountId));
        // Only CUSTOMER remains after the delete.
        assertEquals(1, total("/formFieldDefineAction/queryFieldDef", "tableId", tableId));
    }

    @Test
    public void invalidAndDuplicateFieldNamesAreRefused() throws Exception {
        String tableId = defineOrder(false)[0];
        // A name that starts with a digit is refused as invalid.
        assertEquals("字段名称不合法", post("/formFieldDefineAction/saveFieldDef", "tableId", tableId,
                "originalName", "1st", "fieldType", "int").get("msg"));
        // Customer clashes with the existing CUSTOMER, so field names are compared regardless of
        // case.
        assertEquals("该字段已存在", post("/formFieldDefineAction/saveFieldDef", "tableId", tableId,
                "originalName", "Customer", "fieldType", "varchar").get("msg"));
    }

    @Test
    public void aFieldOfABuiltTableChangesThePhysicalColumn() throws Exception {
        // Index 1 is the sub table order_item.
        String tableId = defineOrder(true)[1];
        assertSuccess(post("/formFieldDefineAction/saveFieldDef", "tableId", tableId, "originalName", "note", "fieldType", "clob"));
        // On a built table a new field adds its column straight away, and clob becomes longtext.
        assertTrue(itemDdl().contains("`NOTE` longtext"));
        String noteId = idOf("ZINO_FRM_FIELD_DEF", "ORIGINAL_NAME", "NOTE");
        // With the id, NOTE is renamed to MEMO and redefined as varchar(20) NOT NULL.
        assertSuccess(post("/formFieldDefineAction/saveFieldDef", "id", noteId, "tableId", tableId, "originalName", "memo",
                "fieldType", "varchar", "charLen", "20", "isRequired", "1"));
        assertTrue(itemDdl().contains("`MEMO` varchar(20) NOT NULL"));
        assertFalse(itemDdl().contains("NOTE"));
        // The definition id stays the same across the rename, and deleting it drops the column.
        assertSuccess(post("/formFieldDefineAction/delFieldDefs", "ids", noteId));
        assertFalse(itemDdl().contains("MEMO"));
    }

    @Test
    public void submittedRowsAreStoredUpdatedReadAndDeleted() throws Exception {
        defineOrder(true);
        // One main row and two sub rows; the second sub row has no fields, so qty takes the
        // default 1.
        assertSuccess(post("/formDataAction/submitData", "jsonData", "{\"main\":[{\"table\":\"W_order\",\"fields\":{\"customer\":\"张三\"}}],"
                + "\"sub\":[{\"table\":\"W_order_item\",\"fields\":{\"qty\":\"3\"}},{\"table\":\"W_order_item\",\"fields\":{}}]}"));
        String id = jdbcTemplate.queryForObject("SELECT ID FROM W_order", String.class);
        // Sub rows point to the main row through REFID, and ordering by QTY puts the default 1.00
        // ahead of 3.
        List<String> items = jdbcTemplate.queryForList("SELECT ID FROM W_order_item WHERE REFID = ? ORDER BY QTY", String.class, id);
        assertEquals(2, items.size());
        // selectById takes the table code rather than the physical name.
        assertEquals("1.00", formDataService.selectById("order_item", items.get(0)).get("qty").toString());

        // An ID among the fields turns the submit into an update of that row.
        assertSuccess(post("/formDataAction/submitData", "jsonData", "{\"main\":[{\"table\":\"W_order\",\"fields\":{\"ID\":\"" + id + "\",\"customer\":\"李四\"}}]}"));
        Map<?, ?> row = formDataService.selectById("order", id);
        // The test reads this row map with both CUSTOMER and mod_time as keys.
        assertEquals("李四", row.get("CUSTOMER"));
        assertTrue(row.get("mod_time") != null);
        // With no user in the session, currentUserId_ stays null.
        assertNull(row.get("currentUserId_"));

        formDataService.deleteByIds("order_item", items.toArray(new String[0]));
        // items.get(1) is the qty 3 row, so both deleted rows are checked.
        assertNull(formDataService.selectById("order_item", items.get(1)));
    }

    @Test
    public void aSignedInUserIsRecordedAndAMissingRequiredFieldIsRefused() throws Exception {
        defineOrder(true);
        UserEntity user = new UserEntity();
        user.setId("u1");
        user.setCurrentOrg(new OrgEntity());
        user.getCurrentOrg().setId("o1");
        // Stored in the shared mock session, so SessionUserUtils finds it on the next posts.
        session.setAttribute(SessionUserUtils.SESSION_USER, user);
        assertSuccess(post("/formDataAction/submitData", "jsonData", "{\"main\":[{\"table\":\"W_order\",\"fields\":{\"customer\":\"c\"}}]}"));
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT currentUserId_, mod_UserId_, currentOrgId_ FROM W_order");
        // values() follows the order of the selected columns, so creator, modifier and
        // organization read u1, u1, o1.
        assertEquals("[u1, u1, o1]", row.values().toString());

        // Without customer the required field is missing, so the submit fails and msg names
        // CUSTOMER.
        Map<String, Object> answer = post("/formDataAction/submitData", "jsonData", "{\"main\":[{\"table\":\"W_order\",\"fields\":{}}]}");
        assertEquals(false, answer.get("success"));
        assertTrue(answer.get("msg").toString().contains("CUSTOMER"));
    }
}
