/*
 * HTTP endpoints for managing the field definitions of a form table: save, look up by id, list a
 * page for one table, delete several and update the sort number. Each endpoint delegates to
 * FormFieldDefineService and replies in JSON through AjaxUtils. The save, delete and sort-number
 * endpoints catch any exception, log it and return a failure with its message. The lookup and list
 * endpoints let exceptions propagate.
 */
package com.fenriren.formDef.field;

import com.fenriren.formDef.table.FormTableDefineService;
import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description: 表字段
 */
@Controller
@RequestMapping(value="/formFieldDefineAction")
public class FormFieldDefineAction {
    static Logger logger = LoggerFactory.getLogger(FormFieldDefineAction.class);
    @Autowired
    private FormTableDefineService formTableDefineService;
    @Autowired
    private FormFieldDefineService formFieldDefineService;

    /**
     * 保存字段项
     */
    @ResponseBody
    @RequestMapping(value = "/saveFieldDef")
    public void saveFieldDef(FormFieldDefineEntity field){
        // Service checks such as an invalid column name or a duplicate field throw
        // RuntimeException, which is returned here as a failure carrying that message.
        try {
            formFieldDefineService.saveFieldDef(field);
            AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
        }catch(Exception e){
            logger.error(e.getMessage(), e);
            AjaxUtils.writeJsonInfo(false, e.getMessage(), null, null);
        }
    }

    /**
     * 根据ID查询
     */
    @ResponseBody
    @RequestMapping(value = "/findFieldDefById")
    public void findFieldDefById(String id){
        FormFieldDefineEntity entity = formFieldDefineService.findFieldDefById(id);
        AjaxUtils.writeJsonObj(entity, null);
    }

    /**
     * 表字段
     */
    @ResponseBody
    @RequestMapping(value = "/queryFieldDef")
    public void queryFieldDef(FormFieldDefineEntity field){
        // The page request comes from PageUtils, and the service adds a tableId filter from the
        // submitted entity, so only that table's fields are listed.
        List<FormFieldDefineEntity> list = formFieldDefineService.queryFieldDef(PageUtils.getPageRequestInfo(), field);
        AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(list), null);
    }

    /**
     * 删除
     */
    @ResponseBody
    @RequestMapping(value = "/delFieldDefs")
    public void delFieldDefs(String ids){
        try {
            // ids is a comma-separated list such as "a,b,c". A failure on one id stops the loop
            // after earlier ids were already processed, and a null ids throws inside the try and
            // is reported as a failure.
            formFieldDefineService.delFieldDefs(ids.split(","));
            AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
        }catch(Exception e){
            logger.error(e.getMessage(), e);
            AjaxUtils.writeJsonInfo(false, e.getMessage(), null, null);
        }
    }

    /**
     * 更新序号
     */
    @ResponseBody
    @RequestMapping(value = "/updateSn")
    public void updateSn(FormFieldDefineEntity field){
        try {
            // Only the sort number is changed, through the service's updateSn statement.
            formFieldDefineService.updateSn(field);
            AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
        }catch(Exception e){
            logger.error(e.getMessage(), e);
            AjaxUtils.writeJsonInfo(false, e.getMessage(), null, null);
        }
    }


    public FormTableDefineService getFormTableDefineService() {
        return formTableDefineService;
    }

    public void setFormTableDefineService(FormTableDefineService formTableDefineService) {
        this.formTableDefineService = formTableDefineService;
    }

    public FormFieldDefineService getFormFieldDefineService() {
        return formFieldDefineService;
    }

    public void setFormFieldDefineService(FormFieldDefineService formFieldDefineService) {
        this.formFieldDefineService = formFieldDefineService;
    }
}
