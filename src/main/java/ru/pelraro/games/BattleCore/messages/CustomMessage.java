package ru.pelraro.games.BattleCore.messages;

/**
 * What SharedMessageDispatcher carries to its receivers.
 */
public abstract class CustomMessage {
}
