/*
 * Provides stable insertion sorts: int arrays ascending (sort) or descending (invSort), and a race
 * ranking of cars. sortCars copies the cars into a local array and runs three passes over it:
 * ascending by racePosCPdistance, then descending by racePosCP, then descending by lap. Each pass
 * is stable, so the last key decides the order and earlier keys only break ties. It then writes
 * each car's racePosition.
 */
package game.car;

import java.util.Vector;

public class InsertSort {

    public static void sort(int a[]) {
        for (int i = 0; i < a.length; i++) {
            int j = i;
            int v = a[i];
            // The strict comparison stops at equal values, so equal values keep their order, which
            // makes the sort stable.
            while ((j > 0) && (a[j - 1] > v)) {
                a[j] = a[j - 1];
                j--;
            }
            a[j] = v;
        }
    }

    public static void invSort(int a[]) {
        for (int i = 0; i < a.length; i++) {
            int j = i;
            int v = a[i];
            while ((j > 0) && (a[j - 1] < v)) {
                a[j] = a[j - 1];
                j--;
            }
            a[j] = v;
        }
    }

    private static void sortCarsDist(BaseCar[] car) {
        for (int i = 0; i < car.length; i++) {
            int j = i;
            BaseCar tempCar = car[i];
            while ((j > 0) && (car[j - 1].racePosCPdistance > tempCar.racePosCPdistance)) {
                car[j] = car[j - 1];
                j--;
            }
            car[j] = tempCar;
        }
    }

    private static void sortCarsCP(BaseCar[] car) {
        for (int i = 0; i < car.length; i++) {
            int j = i;
            BaseCar tempCar = car[i];
            while ((j > 0) && (car[j - 1].racePosCP < tempCar.racePosCP)) {
                car[j] = car[j - 1];
                j--;
            }
            car[j] = tempCar;
        }
    }

    private static void sortCarsLap(BaseCar[] car) {
        for (int i = 0; i < car.length; i++) {
            int j = i;
            BaseCar tempCar = car[i];
            while ((j > 0) && (car[j - 1].lap < tempCar.lap)) {
                car[j] = car[j - 1];
                j--;
            }
            car[j] = tempCar;
        }
    }

    public static void sortCars(Vector carVec, int finishedPlayers) {
        // The Vector's own order is never changed; only each car's racePosition field is updated.
        BaseCar[] car = new BaseCar[carVec.size()];
        for (int i = 0; i < car.length; i++) {
            car[i] = (BaseCar) carVec.elementAt(i);
        }

        // The order of these passes matters. Lap is sorted last, so it is the main key, with
        // checkpoint and then distance breaking ties.
        sortCarsDist(car);
        sortCarsCP(car);
        sortCarsLap(car);

        for (int i = 0; i < car.length; i++) {
            // Positions are 1-based and come after the finished players. With finishedPlayers 2,
            // the car at index 0 gets position 3.
            car[i].racePosition = (byte) (i + 1 + finishedPlayers);
        }
    }
}
