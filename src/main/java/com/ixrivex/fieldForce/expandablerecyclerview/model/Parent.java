/*
 * Contract for a group item that supplies its children and whether it starts expanded.
 */
package com.ixrivex.fieldForce.expandablerecyclerview.model;

import java.util.List;

@SuppressWarnings("unused")
public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
