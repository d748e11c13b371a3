/*
 * Holds one category's five values for CategoryDao, which fills them through the full constructor
 * or the setters when reading rows and reads them through the getters when writing.
 */
package br.com.fenlerel.storage.vo;

/**
 * Plain entity for a cached occurrence category. Boxed fields allow null for values never set.
 */
public class Category implements java.io.Serializable {

    /**
     * Stored in _id; CategoryDao.getKey returns it, and updateKeyAfterInsert overwrites it with
     * the rowid.
     */
    private Long id;
    private String name;
    private String iconPath;
    /**
     * Null when the ORDER column is NULL, so code that unboxes it must check first.
     */
    private Integer order;
    private Integer severityType;

    public Category() {
    }

    /**
     * Parameter order matches the CATEGORY columns, as CategoryDao.readEntity expects.
     */
    public Category(Long id, String name, String iconPath, Integer order, Integer severityType) {
        this.id = id;
        this.name = name;
        this.iconPath = iconPath;
        this.order = order;
        this.severityType = severityType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getSeverityType() {
        return severityType;
    }

    public void setSeverityType(Integer severityType) {
        this.severityType = severityType;
    }

}
