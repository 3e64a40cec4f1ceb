package tokensearch;

import onlinesearch.OnlineSearchManager;

/** OnlineSearchManager (the token lookup) under the name the call screen uses. */
public class TokenSearch extends OnlineSearchManager {}
