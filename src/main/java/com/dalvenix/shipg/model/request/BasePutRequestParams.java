package com.dalvenix.shipg.model.request;

import com.dalvenix.shipg.api.http.RequestParams;

import java.util.ArrayList;

public abstract class BasePutRequestParams {
    /*
    * note: Lưu ý nếu add thêm biến mới chỉ thêm từ trên xuống theo thứ tự, không chèn hoặc gán lủng lẳng
    * */
    protected ArrayList<String> urlParams;
    protected ArrayList<String> requestParams;

    public BasePutRequestParams() {
    }

    public void setUrlParams(String... urlParams) {
        this.urlParams = new ArrayList<String>();
        for (String url : urlParams) {
            this.urlParams.add(url);
        }
    }

    public void setRequsetParams(String... params) {
        this.requestParams = new ArrayList<String>();
        for (String param : params) {
            this.requestParams.add(param);
        }
    }

    public abstract RequestParams genRequestParams();

    public abstract String genUrl();
}
