/*
 * Receives the outcome of SignOutListener's logout request. Neither override changes any state or
 * informs the user; the second reads a status only after a null check.
 */
package account;

import ir.filmbam.india.network.model.RatingModel;

import w6.b_2;
import w6.c0_2;
import w6.d_2;

class SignOutCallback implements d_2<RatingModel> {
    final SignOutListener listener;

    SignOutCallback(SignOutListener signOutListener) {
        listener = signOutListener;
    }

    @Override
    public void a(b_2<RatingModel> call, Throwable t) {
    }

    @Override
    public void b(b_2<RatingModel> call, c0_2<RatingModel> response) {
        if (response.a() != null) {
            response.a().getStatus().equalsIgnoreCase("success");
        }
    }

}
