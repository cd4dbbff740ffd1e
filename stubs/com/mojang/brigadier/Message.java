// Stand-in for Brigadier's Message (Brigadier can't be had here): text an error or tooltip carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
