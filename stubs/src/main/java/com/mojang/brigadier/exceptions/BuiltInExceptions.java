// Stand-in for Brigadier's built-in exceptions, worded as Minecraft shows them.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Each method builds a new exception type on every call, unlike Brigadier, which returns one
 * shared constant per kind, so two calls never give the same object.
 */
public class BuiltInExceptions {
    public Dynamic2CommandExceptionType integerTooLow() {
        return new Dynamic2CommandExceptionType((found, min) -> new LiteralMessage("Integer must not be less than " + min + ", found " + found));
    }

    public Dynamic2CommandExceptionType integerTooHigh() {
        return new Dynamic2CommandExceptionType((found, max) -> new LiteralMessage("Integer must not be more than " + max + ", found " + found));
    }

    public DynamicCommandExceptionType literalIncorrect() {
        return new DynamicCommandExceptionType(expected -> new LiteralMessage("Expected literal " + expected));
    }

    public DynamicCommandExceptionType readerExpectedSymbol() {
        return new DynamicCommandExceptionType(symbol -> new LiteralMessage("Expected '" + symbol + "'"));
    }

    public SimpleCommandExceptionType readerExpectedInt() {
        return new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    }

    public DynamicCommandExceptionType readerInvalidInt() {
        return new DynamicCommandExceptionType(value -> new LiteralMessage("Invalid integer '" + value + "'"));
    }

    public SimpleCommandExceptionType readerExpectedDouble() {
        return new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
    }

    public DynamicCommandExceptionType readerInvalidDouble() {
        return new DynamicCommandExceptionType(value -> new LiteralMessage("Invalid double '" + value + "'"));
    }

    /**
     * Brigadier's own text for this error is "Unknown command"; this is Minecraft's wording.
     */
    public SimpleCommandExceptionType dispatcherUnknownCommand() {
        return new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    }

    public SimpleCommandExceptionType dispatcherUnknownArgument() {
        return new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
        return new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    }

    public DynamicCommandExceptionType dispatcherParseException() {
        return new DynamicCommandExceptionType(message -> new LiteralMessage("Could not parse command: " + message));
    }
}
