// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database); the app only receives it.
package com.google.firebase.database;

public class DatabaseError {
}
