package com.belnenix.autocleaner.Module;

/**
 * Entity for GAME_BOOST: name is the package name of one added game (column PACKAGE_NAME).
 */
public class GameBoost {
    private Long id;
    /**
     * This holds a package name. greenDAO stores it in the PACKAGE_NAME column.
     */
    private String name;

    public GameBoost(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public GameBoost() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
