package io.virtualapp.home.models;

/**
 * An empty slot; the next added clone takes its place.
 */
public class EmptyAppData extends AppData {

    public EmptyAppData() {
        name = "";
    }
}
