package com.brivotra.clubapp.models;

/**
 * A member's family entry. The dashboard only keeps a list of this type.
 */
public class FamilyList {
}
