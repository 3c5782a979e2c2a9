package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * Has no fields or methods; only its type distinguishes it. Serializable like the rows it is listed
 * with, as the share card gets the whole list in its arguments.
 */
public class NoDataModel implements Serializable {
}
