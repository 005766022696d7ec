/*
 * Declares an empty class with no fields or methods.
 */
package com.sylalin.app.model;

public class Update {}
