package com.ixrovel.cloud.model;

public class C2dmRegistration {
    /**
     * Etat de cet enregistrement
     */
    public final State state;
    /**
     * registrationId C2DM (si on en a un, i.e. state == Present)
     */
    public final String registrationId;

    /**
     * Nothing here ties registrationId to state, so any pair is accepted.
     */
    public C2dmRegistration(State state, String registrationId) {
        this.state = state;
        this.registrationId = registrationId;
    }

    /**
     * L'état d'un enregistrement
     */
    public enum State {
        /**
         * Aucun enregistrement, ou enregistrement effacé
         */
        None(0),
        /**
         * Le registrationId semble invalide.
         */
        Retry(1),
        /**
         * Enregistrement présent
         */
        Present(2);

        public final int id;

        /**
         * @param id identifiant persistant des états
         */
        State(int id) {
            this.id = id;
        }

        /**
         * Retourne l'état associé à id, ou Retry si l'id est invalide
         * Attention, l'id est l'identifiant de l'état, pas d'un enregistrement C2DM en particulier
         */
        public static State from(int id) {
            // Lookup is by id, not by ordinal, so constants can be reordered but their ids must
            // stay stable.
            for (State current : State.values()) {
                if (id == current.id) return current;
            }
            return Retry;
        }
    }

}
