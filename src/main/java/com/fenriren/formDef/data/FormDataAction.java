/*
 * Web endpoint that takes a JSON form submission as a request parameter and passes it to
 * FormDataService to parse and save. It writes a JSON success or error reply through AjaxUtils.
 */
package com.fenriren.formDef.data;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.ResultData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Description: 表单数据
 */
@Controller
@RequestMapping(value="/formDataAction")
public class FormDataAction {
    @Autowired
    private FormDataService formDataService;

    /**
     * 提交表单数据
     */
    @ResponseBody
    @RequestMapping(value = "/submitData")
    public void submitData(String jsonData){
        // Any exception thrown while parsing or saving is caught and written back as a JSON error,
        // so the caller always gets a JSON reply.
        try {
            formDataService.saveFormData(jsonData);
            AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
        }catch(Exception e){
            AjaxUtils.writeJsonError(e);
        }
    }


    public FormDataService getFormDataService() {
        return formDataService;
    }

    public void setFormDataService(FormDataService formDataService) {
        this.formDataService = formDataService;
    }
}
