// Stand-in for Brigadier's CommandExceptionType (Brigadier can't be had here): marks a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
