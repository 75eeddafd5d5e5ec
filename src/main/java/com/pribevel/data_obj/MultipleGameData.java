package com.pribevel.data_obj;

/**
 * This class represents multiple game data object
 */
public class MultipleGameData {
}
