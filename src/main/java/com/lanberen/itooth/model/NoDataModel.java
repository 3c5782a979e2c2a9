package com.lanberen.itooth.model;

/**
 * Has no fields or methods; only its type distinguishes it.
 */
public class NoDataModel {
}
