/*
 * Shared constants: three opaque ARGB colours, a database file name, and the SQL text that
 * DataBaseHelper runs.
 */
package com.vm.formentera.util;

public class ConstantsFormentera {
	/**
	 * Each colour has alpha byte FF, so it is fully opaque; it fits the colour argument of
	 * CroutonClass.makeCrouton, which sets a message background.
	 */
	public static final int holoGreenLight = 0xFF99CC00;
	public static final int holoBlueLight = 0xFF33b5e5;
	public static final int holoRedLight = 0xFFff4444;
	public static final String DB_NAME = "formentera.sqlite";

	/**
	 * These places queries share ORDER BY number, so as long as number values are distinct their
	 * lists line up by index: the name, image, number and shared flag at index i belong to one
	 * place.
	 */
	public static final String GET_PLACES = "SELECT name FROM places order by number";
	public static final String GET_IMAGES = "SELECT image FROM places order by number";
	/**
	 * Queries that end in an open quote are prefixes: getValueString, getValueDouble and
	 * getValueStringResources append the value with each ' doubled, then the closing quote, so
	 * GET_NAME with 5 runs SELECT name FROM places WHERE number = '5'.
	 */
	public static final String GET_LATITUDE = "SELECT latitude FROM places WHERE number = '";
	public static final String GET_LONGITUDE = "SELECT longitude FROM places WHERE number = '";
	public static final String GET_NAME = "SELECT name FROM places WHERE number = '";
	public static final String GET_NUMBERS = "SELECT number FROM places order by number";
	public static final String GET_NUMBER = "SELECT id FROM places WHERE number = '";
	public static final String GET_PREFIX = "SELECT prefix FROM languages";
	public static final String GET_LANGUAGES = "SELECT name FROM languages";
	public static final String GET_NAME_PLACE = "SELECT name FROM places WHERE number = '";
	public static final String GET_DESC =  "SELECT description FROM places WHERE number = '";
	public static final String GET_CHALLENGES = "SELECT name FROM challenges";
	public static final String GET_PRIZE = "SELECT prize FROM challenges";
	public static final String GET_DESC_CHALLENGES = "SELECT description FROM challenges";
	public static final String GET_PLACES_CHALLENGE = "SELECT places FROM challenges WHERE id = '";
	public static final String GET_PAYLOAD = "SELECT payload FROM places WHERE number = '";
	public static final String GET_POSITION_PAYLOAD = "SELECT number FROM places WHERE payload = '";
	public static final String GET_PAYLOAD_POSITION = "SELECT payload FROM places WHERE number = '";
	public static final String GET_NAME_PAYLOAD = "SELECT name FROM places WHERE payload = '";
	
	/**
	 * The green_tours queries have no ORDER BY, so each list comes in whatever row order SQLite
	 * returns.
	 */
	public static final String GET_NAME_RUTES = "SELECT name FROM green_tours";
	public static final String GET_DESC_RUTES = "SELECT description FROM green_tours";
	public static final String GET_KM_RUTES = "SELECT distance FROM green_tours";
	public static final String GET_WALKING_RUTES = "SELECT timeWalking FROM green_tours";
	public static final String GET_TIMEBIKE_RUTES = "SELECT timeBike FROM green_tours";
	public static final String GET_COLORS_RUTES = "SELECT color FROM green_tours";
	public static final String GET_COLORS_BORDER_RUTES = "SELECT border FROM green_tours";
	public static final String GET_IMAGE_RUTES = "SELECT image FROM green_tours";
	
	public static final String GET_SHARED_NUMBER = "SELECT shared FROM places WHERE number = '";
	/**
	 * The ? is bound by DataBaseHelper.setValueString, whose second argument becomes the id of the
	 * place marked shared.
	 */
	public static final String SET_SHARED = "UPDATE places SET shared = '1' where id =?";
	public static final String GET_SHARED = "SELECT shared FROM places order by number";
	public static final String GET_SHARED_PLACE = "SELECT shared FROM places WHERE number = '";
	
	public static final String GET_MOSTRAR_ID = "SELECT mostrar FROM places WHERE number = '";
	public static final String GET_MOSTRAR = "SELECT mostrar FROM places";
}
