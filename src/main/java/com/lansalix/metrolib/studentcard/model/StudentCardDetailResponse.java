package com.lansalix.metrolib.studentcard.model;

/**
 * The body of the card message / unlock search answers; no screen reads its fields.
 */
public class StudentCardDetailResponse {
}
