package com.torrora.knowyourfate;

public class Constants {
    // The system property "knowyourfate.api" points every call at another backend, such as the stand-in
    public static final String API_END_POINT=System.getProperty("knowyourfate.api", "http://backend.example/api/");
    public static final String MLA_DETAILS_END_POINT=API_END_POINT+"person/"; // To get MLA details when MLA is selected and his constituency
    public static final String MP_DETAILS_END_POINT=API_END_POINT+"person/mp/"; // To get MP details when MP is selected and his constituency
    public static final String SAVE_DETAILS_END_POINT=API_END_POINT+"voteDetails/?"; // To save details
    public static final String STATES_END_POINT=API_END_POINT+"states/";  // To get list of all states
    public static final String TOP_RATED_END_POINT=API_END_POINT+"topRated/"; // To get top rated persons
    public static final String SEARCH_RESULTS_END_POINT=API_END_POINT+"getperson/"; // To get search results
    public static final String DEFAULT_RATING="10"; // Default rating set to 10
    public static final String CONSTITUENCIES_END_POINT=API_END_POINT+"constituency/"; // To get a list of constituencies
    public static final String DISTRICTS_END_POINT=API_END_POINT+"districts/";
    public static final String SEARCH_END_POINT=API_END_POINT+"persons/"; // To search
    public static final String PERSON_RATINGS_END_POINT=API_END_POINT+"ratingsDetails/"; // To get ratings of a particular person
}
