/*
 * Pairs one page of parsed rows with its next-page link, which is null when there is none; both
 * are fixed at construction.
 */
package pt.draretor.ucmappfedd.helper_classes;

import java.util.ArrayList;

import pt.draretor.ucmappfedd.Row;

public class Rowrss {

    private ArrayList<Row> rows;
    private String next;

    public Rowrss(ArrayList<Row> rows, String next) {
        this.rows = rows;
        this.next = next;
    }

    public ArrayList<Row> getRows() {
        return rows;
    }

    public String getNext() {
        return next;
    }
}
