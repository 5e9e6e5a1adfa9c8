package com.galrerix.grammar.exception;

/**
 * Thrown when there are no more sub-questions.
 */
public class NoMoreSubQuestionsException extends Exception  {

}
