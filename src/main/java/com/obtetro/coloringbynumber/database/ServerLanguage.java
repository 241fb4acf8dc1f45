/*
 * Row object for ServerLanguageDao. id is a boxed Long so a new entity can be inserted with a null
 * id; SQLite then assigns the AUTOINCREMENT key and the DAO writes it back into id. code, language
 * and text are all nullable TEXT columns.
 */
package com.obtetro.coloringbynumber.database;

/**
 * One translated text: the text of code in language.
 */
public class ServerLanguage {

    private Long id;
    private String code;
    private String language;
    private String text;

    public ServerLanguage() {
    }

    public ServerLanguage(Long id, String code, String language, String text) {
        this.id = id;
        this.code = code;
        this.language = language;
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
