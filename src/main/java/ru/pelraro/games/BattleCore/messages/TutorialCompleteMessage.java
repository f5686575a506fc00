/*
 * Carries no data; its type alone tells receivers the tutorial is done.
 */
package ru.pelraro.games.BattleCore.messages;

public class TutorialCompleteMessage extends CustomMessage {
}
