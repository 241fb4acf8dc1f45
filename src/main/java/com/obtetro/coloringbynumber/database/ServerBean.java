/*
 * Holds one server response of template data as four lists (category, template, relation,
 * language) plus a latest timestamp. checkDataModified treats the response as containing changes
 * when any one of the lists has entries.
 */
package com.obtetro.coloringbynumber.database;

import java.util.List;

public class ServerBean {

    private List<ServerCategory> category;

    private List<TemplateInfo> template;

    private List<ServerRelation> relation;

    private List<ServerLanguage> language;

    /**
     * Being a primitive, this is 0 until set, and checkDataModified does not look at it.
     */
    private long latestTimestamp;

    public long getLatestTimestamp() {
        return latestTimestamp;
    }

    public void setLatestTimestamp(long latestTimestamp) {
        this.latestTimestamp = latestTimestamp;
    }

    public List<ServerCategory> getCategory() {
        return category;
    }

    public void setCategory(List<ServerCategory> category) {
        this.category = category;
    }

    public List<ServerLanguage> getLanguage() {
        return language;
    }

    public void setLanguage(List<ServerLanguage> language) {
        this.language = language;
    }

    public List<TemplateInfo> getTemplate() {
        return template;
    }

    public void setTemplate(List<TemplateInfo> template) {
        this.template = template;
    }

    public List<ServerRelation> getRelation() {
        return relation;
    }

    public void setRelation(List<ServerRelation> relation) {
        this.relation = relation;
    }

    /**
     * @return 服务器模板数据是否有更新
     */
    public boolean checkDataModified(){
        // The lists are checked in turn and the method returns at the first non-empty one; a null
        // list counts as empty. For example, a null category and a template list with 3 items
        // returns true at the second check, and four null or empty lists return false.
        if(category != null && category.size() > 0){
            return true;
        }
        if(template != null && template.size() > 0){
            return true;
        }
        if(language != null && language.size() > 0){
            return  true;
        }
        if(relation != null && relation.size() > 0){
            return true;
        }
        return false;
    }


}
