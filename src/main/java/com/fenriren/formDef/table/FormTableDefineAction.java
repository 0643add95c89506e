/*
 * Spring MVC controller under /formTableDefineAction that hands each request to
 * FormTableDefineService and writes its JSON answer through AjaxUtils instead of returning a
 * value. Save, delete and build wrap the service call: on success they write ResultData.SUCCESS,
 * and on any exception they log it and write a failure result carrying the exception message. Find
 * and the two list queries have no handler, so their exceptions leave the method. The list queries
 * get paging and filter rules from PageUtils rather than from method parameters.
 */
package com.fenriren.formDef.table;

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

@Controller  
@RequestMapping("/formTableDefineAction")  
public class FormTableDefineAction {
    static Logger logger = LoggerFactory.getLogger(FormTableDefineAction.class);
    @Autowired  
    private FormTableDefineService formTableDefineService;
    
    @RequestMapping("/saveTableDef")
    @ResponseBody
    public void saveTableDef(FormTableDefineEntity table){
        try{
            // The service lowercases the code, fills a default table name and rejects duplicate
            // names by throwing, which reaches the catch below as a failure message.
            formTableDefineService.saveTableDef(table);
            AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
        }catch(Exception ex){ 
            logger.error(ex.getMessage(), ex);
            AjaxUtils.writeJsonInfo(false, ex.getMessage(), null, null);
        }
    }
    
    @RequestMapping("/findTableDefById")
    @ResponseBody
    public void findTableDefById(String id){
        FormTableDefineEntity entity = formTableDefineService.findTableDefById(id);
        AjaxUtils.writeJsonObj(entity,null);
    }
    
    @RequestMapping("/queryTableDef")
    @ResponseBody
    public void queryTableDef(){
    	// Paging and filter input come from PageUtils, and the result list goes back through
    	// PageUtils so the JSON carries page information with the rows.
    	List<FormTableDefineEntity> list = formTableDefineService.queryTableDef(PageUtils.getPageRequestInfo());
    	AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(list),null);
    }
    
    @RequestMapping("/queryValidMainTable")
    @ResponseBody
    public void queryValidMainTable(){
    	List<FormTableDefineEntity> list = formTableDefineService.queryValidMainTable(PageUtils.getPageRequestInfo());
    	AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(list),null);
    }
    
    @RequestMapping("/delTableDefs")
    @ResponseBody
    public void  delTableDefs(String ids){
        try{
            // A comma list such as "a,b" becomes ["a","b"] and is deleted in order; a null ids
            // throws NullPointerException here, which is caught and reported like any other
            // failure.
            formTableDefineService.delTableDefs(ids.split(","));
            AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
        }catch(Exception ex){
            logger.error(ex.getMessage(), ex);
            AjaxUtils.writeJsonInfo(false, ex.getMessage(), null, null);
        }
    }
    
    @RequestMapping(value = "/buildFormTable")
    @ResponseBody
    public void buildFormTable(String id){
    	try{    		
    		// Building an already built definition returns without doing anything, so a repeated
    		// call still writes SUCCESS.
    		formTableDefineService.buildFormTable(id);
    		AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
    	}catch(Exception ex){
    		logger.error(ex.getMessage(), ex);
    		AjaxUtils.writeJsonInfo(false, ex.getMessage(), null, null);
    	}
    }

	public FormTableDefineService getFormTableDefineService() {
		return formTableDefineService;
	}

	public void setFormTableDefineService(
			FormTableDefineService formTableDefineService) {
		this.formTableDefineService = formTableDefineService;
	}
}
