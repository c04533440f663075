/*
 * Holds one list row's values for RatingDisplayListAdapter, set once in the constructor:
 * rating_for becomes the name and rating_given the percentage text, next to an image URL.
 */
package com.torrora.knowyourfate;

public class RatingDisplay {
    private String personName, personPercentage, personImage;

    public RatingDisplay(String rating_for, String rating_given, String personImage) {
        this.personName = rating_for;
        this.personPercentage = rating_given;
        this.personImage = personImage;
    }

    public String getRating_for() {
        return personName;
    }

    public String getRating_given() {
        return personPercentage;
    }

    public String getImageURL() { return personImage; }
}
