/*
 * Row object for ServerRelationDao; each row links one templateId to one categoryId, which holds a
 * SERVER_CATEGORY text id. The table has no unique or foreign constraint, so a template may sit
 * under several categories and duplicate pairs are kept.
 */
package com.obtetro.coloringbynumber.database;

/**
 * Links a TemplateInfo to a ServerCategory.
 */
public class ServerRelation {

    private Long id;
    private Long templateId;
    private String categoryId;

    public ServerRelation() {
    }

    public ServerRelation(Long id, Long templateId, String categoryId) {
        this.id = id;
        this.templateId = templateId;
        this.categoryId = categoryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
