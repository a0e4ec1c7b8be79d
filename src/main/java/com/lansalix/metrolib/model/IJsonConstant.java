package com.lansalix.metrolib.model;

/**
 * Marks the classes that take apart the server's JSON answers.
 */
public interface IJsonConstant {
}
