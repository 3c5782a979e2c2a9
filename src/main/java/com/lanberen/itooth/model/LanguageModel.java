/*
 * Empty class with no fields or methods; only its type can be used.
 */
package com.lanberen.itooth.model;

public class LanguageModel {
}
