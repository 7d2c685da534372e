/*
 * Declares an empty type with no fields, methods or constructors.
 */
package com.dalvenix.shipg.model;

public class MenuSidebarModel {
}
