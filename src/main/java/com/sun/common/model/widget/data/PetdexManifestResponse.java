/*
 * Holds a list of PetdexPetInfo entries, a total count and a generation time kept as a string.
 * total is stored apart from pets, so nothing here keeps it equal to the list size, and both read
 * null until set.
 */
package com.sun.common.model.widget.data;

import java.io.Serializable;
import java.util.List;

public class PetdexManifestResponse implements Serializable {
    private String generatedAt;
    private List<PetdexPetInfo> pets;
    private Integer total;

    public PetdexManifestResponse() {
    }

    public String getGeneratedAt() {
        return this.generatedAt;
    }

    public List<PetdexPetInfo> getPets() {
        return this.pets;
    }

    public Integer getTotal() {
        return this.total;
    }

    public void setGeneratedAt(String generatedAt) {
        this.generatedAt = generatedAt;
    }

    public void setPets(List<PetdexPetInfo> pets) {
        this.pets = pets;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
