/*
 * Carries a line's five values between LineDao and the rest of the app; LineDao builds it with the
 * full constructor when reading rows and reads it through the getters when writing.
 */
package br.com.fenlerel.storage.vo;

/**
 * Plain entity for a cached metro line. Boxed fields allow null for values never set.
 */
public class Line implements java.io.Serializable {

    /**
     * Key of the LINE table; LineDao sets it from the rowid after an insert.
     */
    private Long id;
    private String name;
    /**
     * Boxed, so a NULL ORDER column gives null, and unboxing it without a check throws
     * NullPointerException.
     */
    private Integer order;
    private String imagePath;
    private String initials;

    public Line() {
    }

    /**
     * Arguments follow the LINE column order used by LineDao.readEntity.
     */
    public Line(Long id, String name, Integer order, String imagePath, String initials) {
        this.id = id;
        this.name = name;
        this.order = order;
        this.imagePath = imagePath;
        this.initials = initials;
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

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

}
