/*
 * Integer ArrayList with its own class, which the Gson converter deserializes by class.
 */
package fr.norralio.app.database;

import java.util.ArrayList;

public class IntegerList extends ArrayList<Integer> {

    private static final long serialVersionUID = 4082958177116067099L;
}
