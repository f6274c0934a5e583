// Stand-in for brigadier's error of an unknown, refused or incomplete command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
